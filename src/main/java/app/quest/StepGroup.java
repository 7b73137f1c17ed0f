/*
 * An ordered run of quest nodes read from a stream. progress indexes the node that may activate
 * next; each node that finishes calls advance, and reaching the end reports completion to the
 * scene and to the optional step listener. markDone and reset let saved state and scripts set
 * progress directly.
 */
package app.quest;

import java.io.DataInputStream;

import app.io.StreamReadable;
import app.scrolllist.Dialog2;
import util.Releasable;

public class StepGroup implements StreamReadable, Releasable
{
	private short progress;
	private int groupId;
	private QuestNode[] nodes;
	private boolean repeatable;

	private QuestScene owner;
	private StepListener listener;

	public StepGroup(QuestScene w, int groupId)
	{
		this.groupId = groupId;
		this.owner = w;
	}

	/**
	 * Attempts to activate the current node on the given form.
	 * 
	 * @param az
	 *            The form that may trigger activation of the current node.
	 * @param num
	 *            The index of this step group.
	 * @return The current node if it was activated, otherwise null.
	 */
	public QuestNode activateOn(Dialog2 az, int num)
	{
		// Done or marked-done groups never activate again until reset.
		if (progress >= nodes.length)
		{
			return null;
		}

		QuestNode node = nodes[progress];
		if (node != null)
		{
			// Only the node at progress is tried, so nodes activate strictly in order.
			if (node.tryActivate(az, num, progress))
			{
				return node;
			}
		}

		return null;
	}

	public boolean hasId(int id)
	{
		return groupId == id;
	}

	@Override
	public void dispose()
	{
		for (QuestNode node : nodes)
		{
			if (node != null)
			{
				node.dispose();
			}
		}
		nodes = null;

		owner = null;

		if (listener != null)
		{
			listener.dispose();
			listener = null;
		}
	}

	@Override
	public void readFrom(DataInputStream dataStream) throws Exception
	{
		repeatable = dataStream.readBoolean();

		String listenerName = dataStream.readUTF();
		// An empty name means the group has no step listener.
		if (!listenerName.equals(""))
		{
			listener = owner.getStepListener(listenerName);
		}

		int ns = dataStream.readInt();
		nodes = new QuestNode[ns];

		for (int i = 0; i < ns; i++)
		{
			nodes[i] = new QuestNode(owner, this);
			nodes[i].readFrom(dataStream);
		}
	}

	public boolean isRepeatable()
	{
		return repeatable;
	}

	/**
	 * Clears progress and every node's state so a finished group can run again; its saved
	 * completion id is unaffected.
	 */
	public void reset()
	{
		progress = 0;
		for (QuestNode node : nodes)
		{
			node.setState((byte) 0);
		}
	}

	public void advance()
	{
		progress++;

		// isDone compares with equality, so completion fires once, on the advance that reaches the
		// node count.
		if (isDone())
		{
			owner.onGroupComplete(this);

			if (listener != null)
			{
				listener.onStep(groupId);
			}
		}
	}

	public boolean isDone()
	{
		return progress == nodes.length;
	}

	public int getId()
	{
		return groupId;
	}

	public void markDone()
	{
		progress = (short) nodes.length;
	}
}
