package com.bravidor.app.business.manage.eventmanage;

public class GLEventFactory {
    /**
     * 事件对象创建工厂方法
     *
     * @param command 调度
     * @param data    整型参数 arg1
     * @return GLEvent
     */
    public static GLEvent create(int command, int data) {
        return new GLEvent(command, data);
    }

    /**
     * A boxed Integer selects this overload, so it lands in data rather than arg1.
     */
    public static GLEvent create(int command, Object data) {
        return new GLEvent(command, data);
    }

}
