/*
 * Choices for producing a field's value on insert; None disables generation.
 */
package com.quadalio.jorm.annotation;

public enum GenerateMethod {
    None,
    Increase,
    Sequence,
}
