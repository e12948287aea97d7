// Stand-in for DataFixerUpper's Either (HOST.md): a type only.
package com.mojang.datafixers.util;

public abstract class Either<L, R> {
}
