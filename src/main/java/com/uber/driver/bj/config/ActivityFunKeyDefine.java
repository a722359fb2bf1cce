/*
 * Declares an empty class in the config package with no fields or methods.
 */
package com.uber.driver.bj.config;

public class ActivityFunKeyDefine {
}
