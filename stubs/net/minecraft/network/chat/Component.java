// Stand-in for Minecraft's Component (HOST.md): chat text, printed by the host as plain text.
package net.minecraft.network.chat;

public interface Component {
    /** literal */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text);
    }

    String getString();
}
