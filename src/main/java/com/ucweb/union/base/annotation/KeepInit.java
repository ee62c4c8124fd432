package com.ucweb.union.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/** Marks a class whose constructors must survive shrinking (it is created by reflection). */
@Target(ElementType.TYPE)
public @interface KeepInit {
}
