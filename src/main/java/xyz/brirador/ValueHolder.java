/*
 * Base for subclasses that keep one int, set through setValue and read directly from value.
 */
package xyz.brirador;

public abstract class ValueHolder {
    protected int value;
    public void setValue(int newValue) {
        value = newValue;
    }
}
