/*
 * Script factory that builds branch conditions and actions by ID. Each ID is an index into a class
 * table, and the chosen class is instantiated through its no-argument constructor. Positions are
 * the stream IDs: condition 7 yields RegionCondition, 27 yields SceneIdCondition and 30 yields
 * GameRunCondition. Inserting or moving an entry renumbers all later IDs. The factory only
 * constructs objects; their parameters come from each class's readFrom. dispose nulls both tables.
 */
package app.factory;

import script.Action;
import script.BranchCondition;
import script.ScriptFactory;

import app.condition.BooleanCondition;
import app.condition.BooleanFlagCondition;
import app.condition.ComparisonCondition;
import app.condition.ComparisonCondition2;
import app.condition.FlagBitCondition;
import app.condition.FlagCheckCondition;
import app.condition.GameRunCondition;
import app.condition.GroupCondition;
import app.condition.IndexedIntCondition;
import app.condition.IndexedValueCondition;
import app.condition.ArrayValueCondition;
import app.condition.AreaTileCondition;
import app.condition.InventoryCondition;
import app.condition.MouseTypeCondition;
import app.condition.ModeCondition;
import app.condition.PlayerValueCondition;
import app.condition.RangeCondition;
import app.condition.RegionCondition;
import app.condition.RegionTileCondition;
import app.condition.SceneIdCondition;
import app.condition.ShortFlagCondition;
import app.condition.SkillCondition;
import app.condition.StateBitCondition;
import app.condition.TableValueCondition;
import app.condition.TileRangeCondition;
import app.condition.TileRegionCondition;
import app.condition.ToggleCondition;
import app.condition.TripleTargetCondition;
import app.condition.ValueCondition;
import app.condition.ValueCompareCondition;
import app.condition.VariableCompareCondition;
import app.condition.VariableTileCondition;
import app.condition.VariableValueCondition;

import app.action.AnimationAction;
import app.action.ApplyFlagAction;
import app.action.ArithmeticAction;
import app.action.ArrayValueEffect;
import app.action.AssignValuesAction;
import app.action.AttributeAction;
import app.action.BaseInfoAction;
import app.action.BindingAction;
import app.action.BitFlagAction;
import app.action.ClearPathAction;
import app.action.CopyAction;
import app.action.DialogAction;
import app.action.DialogEffect;
import app.action.DirectionAction;
import app.action.DisplayTextAction;
import app.action.ExpGainAction;
import app.action.ExpressionAction;
import app.action.FlagBitAction;
import app.action.FlagToggleAction;
import app.action.FrameDelayAction;
import app.action.GroundSnapEffect;
import app.action.IntPositionEffect;
import app.action.InvokeHandlerAction;
import app.action.ItemLookupAction;
import app.action.LevelUpAction;
import app.action.MouseDragAction;
import app.action.ModifyAction;
import app.action.MoveByAngleAction;
import app.action.NoOpAction;
import app.action.PaletteAction;
import app.action.PlaceRandomAction;
import app.action.PositionOffsetEffect;
import app.action.RangedDamageEffect;
import app.action.RemoveBuffEffect;
import app.action.ReplaceAction;
import app.action.ReplaceTileAction;
import app.action.RewardAction;
import app.action.ScreenOffsetEffect;
import app.action.SetFpsAction;
import app.action.SetPlayerAction;
import app.action.SetPositionAction;
import app.action.ShaderAction;
import app.action.SkillAction;
import app.action.StatAction;
import app.action.SkillEffectAction;
import app.action.SoundAction;
import app.action.SpecialEffectAction;
import app.action.SpriteDrawAction;
import app.action.StatAdjustAction;
import app.action.SubActionRunner;
import app.action.SwitchSceneAction;
import app.action.TileRegionAction;
import app.action.TipsTextAction;
import app.action.ToggleStateAction;
import app.action.TripleTargetEffect;
import app.action.VariableSetAction;
import app.action.ParamAction;
import app.action.ActionRunner;
import app.action.TargetSelectEffect;

/**
 * 实现具体条件和操作的注册表
 * 作为 Registry 接口的实现，提供按 ID 实例化具体条件和操作类的方法
 */
public class ObjectRegistry implements ScriptFactory {
	// 具体条件和操作的注册表数组
	private Class[] conditionClasses = { // 用于条件的具体类实例化
			ComparisonCondition.class, IndexedValueCondition.class, FlagBitCondition.class, TripleTargetCondition.class, VariableValueCondition.class, ShortFlagCondition.class, ToggleCondition.class, RegionCondition.class, StateBitCondition.class, RangeCondition.class, SkillCondition.class, VariableCompareCondition.class, ValueCompareCondition.class, BooleanFlagCondition.class, RegionTileCondition.class, VariableTileCondition.class, BooleanCondition.class, AreaTileCondition.class, MouseTypeCondition.class, FlagCheckCondition.class, IndexedIntCondition.class, TileRangeCondition.class, InventoryCondition.class, PlayerValueCondition.class, ValueCondition.class, ModeCondition.class, TileRegionCondition.class, SceneIdCondition.class, ArrayValueCondition.class, TableValueCondition.class, GameRunCondition.class, ComparisonCondition2.class, GroupCondition.class };

	/**
	 * Action IDs follow the same index rule. For example, ID 0 is DirectionAction, ID 1 is
	 * SwitchSceneAction and ID 22 is SetFpsAction.
	 */
	private Class[] actionClasses = { // 用于操作的具体类实例化
			DirectionAction.class, SwitchSceneAction.class, BaseInfoAction.class, FlagBitAction.class, ArithmeticAction.class, PaletteAction.class, SkillEffectAction.class, ToggleStateAction.class, LevelUpAction.class, ModifyAction.class, RangedDamageEffect.class, AssignValuesAction.class, CopyAction.class, ClearPathAction.class, ScreenOffsetEffect.class, SetPositionAction.class, StatAction.class, SkillAction.class, ReplaceAction.class, MouseDragAction.class, DialogEffect.class, ExpGainAction.class, SetFpsAction.class, StatAdjustAction.class, DialogAction.class, BindingAction.class, InvokeHandlerAction.class, AnimationAction.class, DisplayTextAction.class, SubActionRunner.class, SpriteDrawAction.class, AttributeAction.class, TargetSelectEffect.class, ExpressionAction.class, TipsTextAction.class, ReplaceTileAction.class, SetPlayerAction.class, FrameDelayAction.class, VariableSetAction.class, SoundAction.class, BitFlagAction.class, ApplyFlagAction.class, ArrayValueEffect.class, ParamAction.class, RemoveBuffEffect.class, IntPositionEffect.class, PositionOffsetEffect.class, NoOpAction.class, GroundSnapEffect.class, TileRegionAction.class, FlagToggleAction.class, ShaderAction.class, RewardAction.class, ActionRunner.class, ItemLookupAction.class, PlaceRandomAction.class, TripleTargetEffect.class, MoveByAngleAction.class, SpecialEffectAction.class
	};

	@Override
	public BranchCondition createCondition(int conditionID) {
		// A negative or too-large ID throws ArrayIndexOutOfBoundsException here, outside the try,
		// so it reaches the caller. For example, ID 33 is past the last condition, GroupCondition
		// at 32.
		Class c = conditionClasses[conditionID];

		// Catching Exception covers reflection errors, a failed cast to BranchCondition and any
		// exception the constructor itself throws, since Class.newInstance passes those through.
		try {
			return (BranchCondition) c.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			// Each caught failure prints its trace and yields null, so callers must check the
			// result for null.
			return null;
		}
	}

	@Override
	public Action createAction(int actionID) {
		// Same bounds rule as createCondition: an ID past SpecialEffectAction, the last entry,
		// throws before the try.
		Class c = actionClasses[actionID];
		try {
			return (Action) c.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			// As in createCondition, any caught exception, including a failed cast to Action, ends
			// in null.
			return null;
		}
	}

	@Override
	public void dispose() {
		// Once the tables are nulled, both create methods throw NullPointerException at the table
		// lookup, which sits outside their try blocks.
		conditionClasses = null;
		actionClasses = null;
	}
}
