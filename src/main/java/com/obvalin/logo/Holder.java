/*
 * Mutable box holding one object reference, read and written through its package-visible field.
 */
package com.obvalin.logo;

final class Holder {
    Object value;
    Holder() {}
}
