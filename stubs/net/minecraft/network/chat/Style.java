// Stand-in for Minecraft's Style (HOST.md): a colour and boldness.
package net.minecraft.network.chat;

public record Style(TextColor color, boolean bold) {
    /** EMPTY */
    public static final Style f_131099_ = new Style(null, false);

    /** withColor */
    public Style m_131148_(TextColor color) {
        return new Style(color, bold);
    }
}
