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
        GLEvent evt = new GLEvent(command, data);
        return evt;
    }

    /**
     * A boxed Integer selects this overload, so it lands in data rather than arg1.
     */
    public static GLEvent create(int command, Object data) {
        GLEvent evt = new GLEvent(command, data);
        return evt;
    }

}
