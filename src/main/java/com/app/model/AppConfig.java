/*
 * Holds a single public, mutable xCode value, null until assigned.
 */
package com.app.model;

/** The product's configuration; xCode goes into the policy pages' URLs. */
public class AppConfig {
    public String xCode;
}
