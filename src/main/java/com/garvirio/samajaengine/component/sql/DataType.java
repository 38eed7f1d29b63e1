/*
 * Maps each per-item flag kind to the column name that ItemsSource writes for it.
 */
package com.garvirio.samajaengine.component.sql;

enum DataType {
    READ("isNew"),
    FAVORITE("isFavorite");

    private final String fieldName;

    DataType(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldName() {
        return fieldName;
    }
}
