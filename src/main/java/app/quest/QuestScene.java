/*
 * Loads step groups from an asset and runs guided steps across the level's forms. execute or
 * startGroup finds a group whose current node activates on some form, and advance, called per form
 * with a canvas, either paints that node or, once it has finished, notifies the completion
 * listener and tries the group's next node on the same form. Conditions and step listeners are
 * script-backed and cached by name, so nodes naming the same script share one instance. update
 * must supply the UiAddin before load, and completed group ids are persisted through a StateStore.
 */
package app.quest;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import app.anim.AnimPlayer;
import app.graphics.Canvas;
import app.graphics.StringTables;
import app.scene.Node;
import app.scrolllist.Dialog2;
import app.scrolllist.UiAddin;
import app.script.ScriptRunner;
import app.text.GameEngine;
import bindings.ScriptFrameListener;
import bindings.ScriptPredicate;
import util.ActivityEvent;

public class QuestScene extends Node
{
	private QuestNode currentNode;
	private AnimPlayer renderer;

	/**
	 * Created by load only when the asset declares at least one group; getCondition, called while
	 * nodes are read, relies on it existing.
	 */
	private HashMap<String, ConditionCheck> conditions;

	private StateStore groupTracker;
	/**
	 * Created lazily on the first getStepListener call.
	 */
	private HashMap<String, StepListener> stepListeners;

	private ScriptRunner resources;
	private UiAddin level;

	private StepGroup[] groups;
	/**
	 * Minus one means no group is active; otherwise it is passed to activateOn as the group index.
	 */
	private int currentGroupIndex = -1;
	private CompletionListener completionListener;

	@Override
	public void load(GameEngine w)
	{
		// Read the step groups.
		try
		{
			// Stream layout: an int group count, then for each group an int id followed by that
			// group's own data.
			InputStream dFile = StringTables.openAsset(StringTables.appendDelimiter(new StringBuilder()).toString());
			DataInputStream dataStream = new DataInputStream(dFile);

			int size = dataStream.readInt();
			// With a count of zero or less, groups stays null and execute, startGroup and reset do
			// nothing.
			if (size > 0)
			{
				groups = new StepGroup[size];
				conditions = new HashMap<String, ConditionCheck>();
				// Uses level, so update must have supplied the UiAddin before load.
				renderer = new AnimPlayer(level.getAnimator());

				for (int i = 0; i < size; i++)
				{
					int id = dataStream.readInt();
					groups[i] = new StepGroup(this, id);
					groups[i].readFrom(dataStream);
				}

				// Constructing the store reads the saved ids and marks matching groups done, so it
				// must follow reading every group.
				groupTracker = new StateStore(groups);
			}

			dataStream.close();
			dFile.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// Observers are notified even when reading failed and the exception was only printed.
		notifyObservers(this);
	}

	/**
	 * Activates the first repeatable step group that is not done on the first
	 * form on which its current node activates.
	 */
	public void execute()
	{
		if (groups != null)
		{
			List<Dialog2> forms = level.getForms();
			for (int i = 0; i < groups.length; i++)
			{
				StepGroup next = groups[i];
				// Only repeatable groups that are not done start here; other groups start only
				// through startGroup.
				if (next.isRepeatable() && !next.isDone())
				{
					// Forms are tried in list order and the first one on which the current node
					// activates wins; the listener is cleared because automatic starts report to
					// no one.
					for (Dialog2 form : forms)
					{
						QuestNode node = next.activateOn(form, i);
						if (node != null)
						{
							currentNode = node;
							currentGroupIndex = i;
							renderer.reset();

							completionListener = null;
							return;
						}
					}
				}
			}
		}
	}

	public void advance(Canvas hn, Dialog2 az)
	{
		// Called for each form; only the form the node was activated on handles it, and calls for
		// other forms are ignored.
		if (currentNode != null && az == currentNode.getScreen())
		{
			// Becomes true once the node's click handling has finished it, which has already
			// advanced the group.
			if (currentNode.isRunning())
			{
				if (completionListener != null)
				{
					completionListener.complete();
				}

				// complete() may call clearCurrent, so the node is checked again before use.
				if (currentNode != null)
				{
					// Tries the group's next node on this form only; if it does not activate now,
					// or the group is done, currentNode becomes null until execute or startGroup
					// runs again.
					currentNode = currentNode.getGroup().activateOn(az, currentGroupIndex);
					renderer.reset();
				}
			}
			else
			{
				currentNode.paint(hn, renderer);
			}
		}
	}

	/**
	 * Attempts to start the step group at a given index.
	 * 
	 * @param index
	 *            The index of the step group to activate.
	 * @param completionListener
	 *            Notified when the activated node has finished.
	 */
	public void startGroup(int index, CompletionListener completionListener)
	{
		if (groups != null)
		{
			List<Dialog2> forms = level.getForms();
			// Out-of-range indexes are ignored; unlike execute, the repeatable flag is not
			// checked.
			if (index > -1 && index < groups.length)
			{
				StepGroup next = groups[index];
				if (!next.isDone())
				{
					for (Dialog2 form : forms)
					{
						QuestNode node = next.activateOn(form, index);
						if (node != null)
						{
							currentNode = node;
							currentGroupIndex = index;
							renderer.reset();

							this.completionListener = completionListener;
							return;
						}
					}
				}
			}
		}
	}

	@Override
	public void dispose()
	{
		level = null;
		resources = null;
		currentNode = null;
		currentGroupIndex = -1;

		if (groupTracker != null)
		{
			groupTracker.dispose();
			groupTracker = null;
		}

		if (groups != null)
		{
			for (StepGroup next : groups)
			{
				if (next != null)
				{
					next.dispose();
				}
			}
			groups = null;
		}

		if (conditions != null)
		{
			conditions.clear();
			conditions = null;
		}

		if (stepListeners != null)
		{
			stepListeners.clear();
			stepListeners = null;
		}

		if (renderer != null)
		{
			renderer.dispose();
			renderer = null;
		}
	}

	@Override
	public void update(ActivityEvent w, Object o)
	{
		// The UiAddin and ScriptRunner arrive as observed payloads; any other payload is ignored.
		if (o instanceof UiAddin)
		{
			level = (UiAddin) o;
		}
		else if (o instanceof ScriptRunner)
		{
			resources = (ScriptRunner) o;
		}
	}

	/**
	 * A new predicate captures the current ScriptRunner, so update should deliver it before load
	 * reads the nodes.
	 */
	public ConditionCheck getCondition(String s)
	{
		ConditionCheck predicate = conditions.get(s);
		if (predicate == null)
		{
			predicate = new ScriptPredicate(resources, s);
			conditions.put(s, predicate);
		}

		return predicate;
	}

	public StepListener getStepListener(String s)
	{
		if (stepListeners == null)
		{
			stepListeners = new HashMap<String, StepListener>();
		}

		StepListener listener = stepListeners.get(s);
		if (listener == null)
		{
			listener = new ScriptFrameListener(resources, s);
			stepListeners.put(s, listener);
		}

		return listener;
	}

	/**
	 * Appends the id and saves at once; duplicate ids are not filtered.
	 */
	public void onGroupComplete(StepGroup ag)
	{
		groupTracker.addId(ag.getId());
	}

	public UiAddin getLevel()
	{
		return level;
	}

	/**
	 * Resets only the in-memory progress of one group; its saved id remains, so the next load
	 * marks it done again.
	 */
	public void reset(int progress)
	{
		if (groups != null && progress > -1 && progress < groups.length)
		{
			groups[progress].reset();
		}
	}

	/**
	 * Forgets the active node without finishing it or detaching its listener.
	 */
	public void clearCurrent()
	{
		currentNode = null;
		currentGroupIndex = -1;		
	}
}
