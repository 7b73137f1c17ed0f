package app.factory;

import game.script.Action;
import game.script.Condition;
import game.script.ScriptFactory;

import app.model.action.*;
import app.model.condition.*;

/**
 * 模型注册表
 * 
 * 实现 ScriptFactory 接口
 * 为注册的对象(条件和动作)提供动作和条件的创建
 *
 */
public class ModelRegistry implements ScriptFactory {
	// 指定的关联条件的实体类
	private Class[] conditionModels = { //
			ModelCondition0.class, ModelCondition1.class, ModelCondition2.class, ModelCondition3.class, ModelCondition4.class, ModelCondition5.class, ModelCondition6.class, ModelCondition7.class, ModelCondition8.class, ModelCondition9.class, ModelCondition10.class, ModelCondition11.class, ModelCondition12.class, ModelCondition13.class, ModelCondition14.class };

	// 指定关联动作的实体类
	private Class[] actionModels = { //
			ModelAction0.class, ModelAction1.class, ModelAction2.class, ModelAction3.class, ModelAction4.class, ModelAction5.class, ModelAction6.class, ModelAction7.class, ModelAction8.class, ModelAction9.class, ModelAction10.class, ModelAction11.class, ModelAction12.class, ModelAction13.class, ModelAction14.class, ModelAction15.class, ModelAction16.class, ModelAction17.class, ModelAction18.class, ModelAction19.class, ModelAction20.class, ModelAction21.class, ModelAction22.class, ModelAction23.class, ModelAction24.class, ModelAction25.class, ModelAction26.class, ModelAction27.class, ModelAction28.class, ModelAction29.class, ModelAction30.class, ModelAction31.class, ModelAction32.class, ModelAction33.class, ModelAction34.class, ModelAction35.class, ModelAction36.class, ModelAction37.class, ModelAction38.class, ModelAction39.class, ModelAction40.class, ModelAction41.class, ModelAction42.class, ModelAction43.class, ModelAction44.class, ModelAction45.class, ModelAction46.class, ModelAction47.class, ModelAction48.class, ModelAction49.class, ModelAction50.class, ModelAction51.class, ModelAction52.class, ModelAction53.class, ModelAction54.class };

	/**
	 * 根据给定的条件模型 ID 获取关联的条件对象
	 * @param conditionId 期望条件的条件 ID
	 * @return 请求的条件的新实例
	 */
	@Override
	public Condition getCondition(int conditionId) {
		// 获取与条件 ID 关联的类
		Class c = conditionModels[conditionId];

		// s stays null when construction fails, so callers can receive null.
		Condition s = null;
		try {
			// 实例化新的条件对象
			s = (Condition) c.newInstance();
		} catch (InstantiationException ie) {
			ie.printStackTrace();
		} catch (IllegalAccessException iae) {
			iae.printStackTrace();
		}

		// An id outside 0..14 throws ArrayIndexOutOfBoundsException before the try block.
		return s;
	}

	/**
	 * 释放条件和动作的类数组
	 */
	@Override
	public void dispose() {
		// Any later getCondition or getAction call throws NullPointerException.
		conditionModels = null;
		actionModels = null;
	}

	/**
	 * 根据给定的动作模型 ID 获取关联的动作对象
	 * @param actionID 期望动作的动作 ID
	 * @return 请求的动作的新实例
	 */
	@Override
	public Action getAction(int actionID) {
		// 获取与动作 ID 关联的类
		Class c = actionModels[actionID];

		// Action ids run 0 to 54, and their position in actionModels is the id.
		Action s = null;
		try {
			// 实例化新的动作对象
			s = (Action) c.newInstance();
		} catch (InstantiationException ie) {
			ie.printStackTrace();
		} catch (IllegalAccessException iae) {
			iae.printStackTrace();
		}

		return s;
	}
}
