/*
 * Marks an entity field for reflective row mapping. BaseDao reads only name as the column; type
 * and lenght default to empty and zero.
 */
package com.tz.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * ClassName: Column 类描述：注解对应Table的字段信息,必须给出@column的name属性,这个属性就是表内字段的名字
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
	String name();

	String type() default ""; // 这个参数可以不设置

	int lenght() default 0; // 这个参数可以不设置
}
