/*
 * Pairs each form field constant with a string key held in fieldName; the keys are camel case, so
 * HAIR_STYLE carries "hairStyle".
 */
package com.brarefen.world.viewModels

enum class FieldError(val fieldName: String) {
    VISIBILITY("visibility"),
    NAME("name"),
    HANDLE("handle"),
    AGE("age"),
    GENDER("gender"),
    PERSONA("persona"),
    DESCRIPTION("description"),
    TRAIT("trait"),
    ETHNICITY("ethnicity"),
    HAIR_STYLE("hairStyle"),
    HAIR_COLOR("hairColor"),
    IMAGE_PROMPT("imagePrompt"),
    STYLE("style"),
    SOUND("sound")
}
