/*
 * Saves and restores a subclass's state as one byte record. The constructor registers the object
 * with the current game engine and then calls load. loadRecord reads the record's bytes from a
 * RecordCache chosen by getRecordKey, using the slot id the engine supplies. When
 * GameSettings.soundEnabled is set, a cached file under "/record/" is tried as a fallback. The
 * bytes then go to the subclass's readFrom. If nothing is stored and no exception occurred, load
 * calls save, which serialises writeTo output into the same cache slot and, under the same flag,
 * into the cached file.
 */
package archive;

import app.graphics.RecordCache;
import app.io.StreamReadable;
import app.io.StreamWritable;
import util.Releasable;
import app.settings.GameSettings;
import app.text.GameContext;
import app.text.GameEngine;

import com.zendetix.glue.gear.Application;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public abstract class ArchiveRecord
implements StreamReadable, StreamWritable, Releasable
{

protected GameEngine gameArchive;

protected Application application;

private boolean loadFailed;


/**
 * load runs here, before any subclass field initialiser or constructor body, so getRecordKey,
 * readFrom and writeTo must not rely on subclass state set there.
 */
public ArchiveRecord()
{
    this.gameArchive = GameContext.current();
    this.application = this.gameArchive.getApplication();

    this.gameArchive.addRecord(this);

    this.load();
}

/**
 * Opens the cache for this record's key, reads one slot and releases the cache; loadRecord treats
 * a null result as "no record stored".
 */
private byte[] readBytes(int id)
throws Exception
{
    RecordCache cache = RecordCache.getInstance(this.getRecordKey());
    byte[] bytes = cache.read(id);
    cache.release();

    return bytes;
}

public boolean loadRecord()
{
    // Cleared on every attempt so that a failure from an earlier call cannot stop load from saving
    // defaults now.
    this.loadFailed = false;

    short startIndex = this.gameArchive.getGameArchiveRecordID();

    try
    {
        byte[] cached = this.readBytes(startIndex);
        
        if(cached == null)
        {
            /* fall back to the copy kept in the record files */
            if(GameSettings.soundEnabled)
            {
                // The file name is the slot id followed by the key; id 3 with key "opts" gives
                // "3opts", the same name save writes.
                cached = this.application.readCachedFile("/record/", (int)startIndex + getRecordKey());
            }

            if(cached == null)
            {
                return false;
            }
        }

        ByteArrayInputStream bi = new ByteArrayInputStream(cached);
        DataInputStream dis = new DataInputStream(bi);

        this.readFrom(dis);

        dis.close();
        bi.close();

        return true;

    } 
    catch (Exception e)
    {
        e.printStackTrace();
        this.loadFailed = true;
    }

    // Reached only after an exception, with loadFailed set, which tells load not to overwrite what
    // is stored.
    return false;
}

public void load()
{
    boolean result = this.loadRecord();

    // Saves only when no record was found, not when reading threw, so stored bytes are left alone
    // after a failed read.
    if(!result && !this.loadFailed)
    {
        this.save();
    }
}

@Override
public void dispose()
{
    this.gameArchive = null;
    this.application = null;
}

/** save **/
public void save()
{
    // Same slot id that loadRecord reads, so a save is found by the next load.
    short startIndex = this.gameArchive.getGameArchiveRecordID();

    try
    {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bo);

        this.writeTo(dos);

        byte[] archive = bo.toByteArray();

        /*** SAVE WRITE ***/
        RecordCache cache = RecordCache.getInstance(this.getRecordKey());
        cache.write(startIndex, archive, 0, archive.length);
        cache.release();

        dos.close();
        bo.close();

        if(GameSettings.soundEnabled)
        {
            StringBuilder builder = new StringBuilder();
            builder.append(startIndex);
            builder.append(getRecordKey());

            // The name is built as in loadRecord's fallback: slot id then key.
            this.application.writeCachedFile("/record/", builder.toString(), archive);
            builder.delete(0, builder.length());
        }

    } 
    catch (Exception e)
    {
        e.printStackTrace();
    }

}

protected abstract String getRecordKey();


}
