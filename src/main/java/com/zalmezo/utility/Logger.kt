/*
 * Gives each caller a logger bound to one module tag, built only through the companion's get
 * operators; every level method forwards its arguments to LogUtil under that tag.
 */
package com.zalmezo.utility

class Logger private constructor(private val module: String) {

    fun e(vararg objs: Any?) {
        LogUtil.e(this.module, *objs)
    }

    fun w(vararg objs: Any?) {
        LogUtil.w(this.module, *objs)
    }

    fun i(vararg objs: Any?) {
        LogUtil.i(this.module, *objs)
    }

    fun d(vararg objs: Any?) {
        LogUtil.d(this.module, *objs)
    }

    fun v(vararg objs: Any?) {
        LogUtil.v(this.module, *objs)
    }

    companion object {
        @JvmStatic
        operator fun get(cls: Any): Logger {
            // Uses the argument's runtime class name, so Logger[this] tags the concrete subclass;
            // a String argument picks the more specific overload below instead.
            return Logger(cls.javaClass.simpleName)
        }

        @JvmStatic
        operator fun get(module: String): Logger {
            return Logger(module)
        }
    }
}
