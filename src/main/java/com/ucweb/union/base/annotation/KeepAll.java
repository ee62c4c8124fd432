package com.ucweb.union.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/** Marks a class whose members must survive shrinking (e.g. JavaScript interfaces). */
@Target(ElementType.TYPE)
public @interface KeepAll {
}
