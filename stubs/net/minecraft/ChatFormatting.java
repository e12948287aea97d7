// Stand-in for Minecraft's ChatFormatting (HOST.md).
package net.minecraft;

public enum ChatFormatting {
    BOLD
}
