// Stand-in for Brigadier's CommandSyntaxException (HOST.md).
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
