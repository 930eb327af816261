/*
 * Empty class with no fields or methods; it only names a type.
 */
package me.zalverel.bean;

public class UserMessageGuessInfo {
}
