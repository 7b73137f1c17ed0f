/*
 * Script factory that turns a condition or action ID into a new instance by indexing a class table
 * and calling the class's no-argument constructor. The ID is the array position, so reordering or
 * inserting an entry shifts every later ID. For example, condition ID 11 is GameRunCondition and
 * action ID 0 is ActionGroup. dispose drops both tables, after which any lookup fails with a
 * NullPointerException.
 */
package app.factory;

import game.script.Action;
import game.script.Condition;
import game.script.ScriptFactory;

import app.action2.*;
import game.script.condition.*;

/**
 * 模型注册表
 * 
 * 实现 ScriptFactory 接口
 * 为注册的对象(条件和动作)提供动作和条件的创建
 *
 */
public class ModelRegistry implements ScriptFactory {
	// 指定的关联条件的实体类 (id = index; the order is listed in the README's event-file layout)
	private Class[] conditionModels = { //
			ActorFieldCondition.class, CompareCondition.class, StatusCondition.class, RangeCondition.class,
			ThresholdCondition.class, ValueCondition.class, DataCompareCondition.class, ActorFlagCondition.class,
			CounterCondition.class, GoodsCondition.class, RandomCondition.class, GameRunCondition.class,
			ActorRegionCondition.class, ActorDistanceCondition.class, ReplaceActorCondition.class };

	// 指定关联动作的实体类 (id = index, alphabetical by class name; README's event-file layout)
	private Class[] actionModels = { //
			ActionGroup.class, ActorBindingAction.class, ActorBitFlagAction.class, ActorEventAction.class,
			ActorPositionQueryAction.class, ActorStateAction.class, AddGoodsAction.class, AdjustValueAction.class,
			AnimationGroupAction.class, AssignActorAction.class, CallCutsceneAction.class, CameraSettingsAction.class,
			ClearActorAction.class, ConditionalAction.class, DelegateAction.class, DialogVisibilityAction.class,
			DiningSceneAction.class, EntitySpawnAction.class, EquipmentAction.class, FillTilesAction.class,
			GuideAction.class, InterpolateAction.class, InvokeMenuAction.class, LinkAction.class,
			ModifyCounterAction.class, ModifyStatAction.class, MoveActorAction.class, MoveOffsetAction.class,
			NoOpAction.class, OptionMenuAction.class, PlaySoundAction.class, RemoveActorAction.class,
			SceneObjectAction.class, SetActorColorAction.class, SetActorFlagAction.class, SetActorNameAction.class,
			SetActorValuesAction.class, SetAnimationAction.class, SetBaseInfoAction.class, SetFlagAction.class,
			SetFloatParamsAction.class, SetFpsAction.class, SetGlobalsAction.class, SetPropertyAction.class,
			SetRectAction.class, SetStatAction.class, SetVariableAction.class, ShowDialogAction.class,
			ShowEffectAction.class, ShowMessageAction.class, ShowPositionAction.class, StatisticsAction.class,
			StopEffectAction.class, SwapTilesAction.class, SwitchSceneAction.class };

	/**
	 * 根据给定的条件模型 ID 获取关联的条件对象
	 * @param conditionId 期望条件的条件 ID
	 * @return 请求的条件的新实例
	 */
	@Override
	public Condition getCondition(int conditionId) {
		// 获取与条件 ID 关联的类
		Class c = conditionModels[conditionId];

		// Starts as null so that a failed instantiation returns null. Only InstantiationException
		// and IllegalAccessException are caught, so a class that is not a Condition raises
		// ClassCastException to the caller.
		Condition s = null;
		try {
			// 实例化新的条件对象
			s = (Condition) c.newInstance();
		} catch (InstantiationException ie) {
			ie.printStackTrace();
		} catch (IllegalAccessException iae) {
			iae.printStackTrace();
		}

		// An ID outside 0 to length minus one has already thrown ArrayIndexOutOfBoundsException at
		// the lookup above.
		return s;
	}

	/**
	 * 释放条件和动作的类数组
	 */
	@Override
	public void dispose() {
		// After this both getters throw NullPointerException at the table lookup, so dispose must
		// come last.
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

		// Same pattern as getCondition: a caught reflection failure yields null, and
		// ClassCastException passes through uncaught.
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
