/*
 * Declares an empty entity type with no fields or methods.
 */
package com.galdario.radio.entities;

public class CadenaRS {

}
