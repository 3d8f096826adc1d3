/*
 * Generic one-method contract that turns a value of type E into a value of type T.
 */
package com.belrevex.overseas.sdk.service.global.converter;

public interface TypeConverter<E, T> {

    T convert(E sourceData);

}
