/*
 * Fills an activity's fields with views found by the ids given in their InitViewById annotations,
 * using reflection.
 */
package com.auto.fabestcare.util;

import android.app.Activity;

import java.lang.reflect.Field;

/**
 * 注入工具类 使用反射
 * 使用例子：ViewUtil.autoInitView(this),将自动对当前Activity内所有通过
 *          注解添加了id的控件进行注入
 */
public class ViewUtil {
	public static void autoInitView(Activity activity){
		//获取注入类对象
		Class<?> cla = activity.getClass();
		
		//获取所有需要注入的变量
		Field [] fs = cla.getDeclaredFields();
		// getDeclaredFields returns only the fields of the activity's own runtime class, not those
		// of its superclasses.
		for(Field f : fs){

			if(f.isAnnotationPresent(InitViewById.class)){
				InitViewById viewById = f.getAnnotation(InitViewById.class);			
				if(viewById == null){
					continue;
				}else{
					int id = viewById.value();
					// Zero or negative ids are skipped, so the field keeps its current value.
					if(id>0){
						// Lets private fields be written. findViewById returns views only after
						// the layout is set.
						f.setAccessible(true);
						try{
							//注入值
							f.set(activity, activity.findViewById(id));
						}catch(Exception  e){
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
}
