/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package xyz.brirador.wxapi;

public class WXEntryStub {
}
