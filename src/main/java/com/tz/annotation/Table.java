package com.tz.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * ClassName: Table 类描述：注解对应的表 ,@table 的name属性就是表名字,必须给出
 */

@Retention(RetentionPolicy.RUNTIME) // 生命周期：运行时
@Target(ElementType.TYPE) // 注解可以声明在类上面
public @interface Table {
	/**
	 * 表名称
	 */
	String name();// name方法就是表名
}
