/*
 * Persists the ids of completed step groups as an archive record and marks matching groups done
 * when loaded. readFrom and writeTo share one format: an int count followed by that many int ids.
 */
package app.quest;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.List;

import archive.ArchiveRecord;

public class StateStore extends ArchiveRecord
{
	private StepGroup[] groups;
	private List<Integer> ids;

	public StateStore(StepGroup[] groups)
	{
		this.groups = groups;
		ids = new ArrayList<Integer>();
		load();
	}

	@Override
	public void load()
	{
		// ids is null after dispose, which makes load a no-op; clearing it first keeps the list to
		// stored ids only.
		if (ids != null)
		{
			ids.clear();

			super.load();

			// Each stored id marks every group carrying it as done; ids with no matching group are
			// skipped.
			for (Integer id : ids)
			{
				for (StepGroup group : groups)
				{
					if (group.hasId(id))
					{
						group.markDone();
					}
				}
			}
		}
	}

	public void addId(int id)
	{
		// Saving after every addition keeps completion stored without a separate flush.
		ids.add(id);
		save();
	}

	@Override
	public void dispose()
	{
		super.dispose();
		ids.clear();
		ids = null;
		groups = null;
	}

	@Override
	public void readFrom(DataInputStream dataStream) throws Exception
	{
		int num = dataStream.readInt();
		for (int i = 0; i < num; i++)
		{
			int id = dataStream.readInt();
			ids.add(id);
		}
	}

	@Override
	public void writeTo(DataOutputStream dataStream) throws Exception
	{
		dataStream.writeInt(ids.size());
		for (int id : ids)
		{
			dataStream.writeInt(id);
		}
	}

	@Override
	protected String getRecordKey()
	{
		return ".drop";
	}
}
