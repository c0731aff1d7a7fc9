// Stand-in: reads the seed data of one module from stubs/server/seed/<name>.json.
package stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

public final class Seed {
    private Seed() {
    }

    /** The seed folder: the system property stub.seed, else stubs/server/seed under the working folder. */
    public static JsonObject load(String name) throws IOException {
        File dir = new File(System.getProperty("stub.seed", "stubs/server/seed"));
        Reader r = new InputStreamReader(new FileInputStream(new File(dir, name + ".json")), "UTF-8");
        try {
            return JsonParser.parseReader(r).getAsJsonObject();
        } finally {
            r.close();
        }
    }
}
