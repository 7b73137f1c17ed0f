/*
 * Builds particle-effect symbols from asset text. load opens the asset through StringTables and
 * parses the emitters one by one with libgdx's ParticleEmitter. It attaches sprites for each
 * emitter's image files from the given folder, then wraps the effect and every acquired texture in
 * a Symbol.
 */
package loader;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.utils.Array;

import app.graphics.StringTables;
import app.graphics.Texture;
import symbol.Symbol;

/**
 * Reads symbols: an effect file is libgdx's particle-effect text (the emitters one after the other),
 * and each emitter's images are read from the folder given, by file name.
 */
public class SymbolLoader {

    /**
     * Returns null when the file cannot be read.
     */
    public static Symbol load(StringBuilder path, String imageFolder) {
        InputStream in = StringTables.openAsset(path.toString());
        if (in == null) {
            return null;
        }
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            ParticleEffect effect = new ParticleEffect();
            List<Texture> textures = new ArrayList<Texture>();
            while (true) {
                // Each constructor call reads one emitter's block from the reader. The readLine
                // after it reads the separator line, and the end of input stops the loop.
                ParticleEmitter emitter = new ParticleEmitter(reader);
                Array<Sprite> sprites = new Array<Sprite>();
                for (String imagePath : emitter.getImagePaths()) {
                    String name = imagePath.replace('\\', '/');
                    // Only the file name is kept: a path of fx\spark.png is read as imageFolder +
                    // spark.png, so the folder must end with a separator.
                    Texture texture = Texture.acquire(imageFolder + name.substring(name.lastIndexOf('/') + 1));
                    // Every acquired texture is kept, even one without a GL texture, so the Symbol
                    // holds all the textures it acquired.
                    textures.add(texture);
                    if (texture.getTexture() != null) {
                        sprites.add(new Sprite(texture.getTexture()));
                    }
                }
                emitter.setSprites(sprites);
                effect.getEmitters().add(emitter);
                if (reader.readLine() == null) {
                    break;
                }
            }
            reader.close();
            return new Symbol(effect, textures);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static Symbol copy(Symbol template) {
        // A new Symbol, built from the template by Symbol's copy constructor.
        return new Symbol(template);
    }
}
