/*
 * Stand-in for com.google.firebase.database.IgnoreExtraProperties (Firebase Realtime Database, not
 * served by Maven Central and not usable without Google's servers). Not the real annotation: only
 * what the app uses.
 */
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a model class whose stored properties may include some it has no field for; reading it back
 * skips those. The stand-in's reader (Gson) skips unknown properties for every class.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IgnoreExtraProperties {
}
