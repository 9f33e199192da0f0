/*
 * Carries a command number with either an int in arg1 or an object in data, chosen by which
 * constructor is used.
 */
package com.bravidor.app.business.manage.eventmanage;

public class GLEvent {
    public int command;
    public int arg1;
    public String arg2;
    public Object data;

    public GLEvent(int command, int data) {
        this.command = command;
        this.arg1 = data;
    }

    public GLEvent(int command, Object data) {
        this.command = command;
        this.data = data;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("command:" + command);
        result.append(",arg1:" + arg1);
        // Neither constructor sets arg2, so it prints as null unless assigned directly.
        result.append(",arg2:" + arg2);
        if (data != null) {
            result.append(",data:" + data);
        }
        return result.toString();
    }
}
