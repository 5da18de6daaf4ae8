// Build step: rewrites one AAR built on the old support library to AndroidX, in place (run by the
// pom's antrun target; running it again on a rewritten AAR changes nothing).
import com.android.tools.build.jetifier.core.config.Config;
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TimestampsPolicy;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;

/**
 * Takes one argument, the path of the AAR to rewrite, and replaces that file with the rewritten
 * one.
 */
public class Jetify {
    public static void main(String[] args) throws Exception {
        // With no argument, this line throws ArrayIndexOutOfBoundsException before any file is
        // touched.
        File in = new File(args[0]);
        // The output is a sibling file: for example, lib.aar is written to lib.aar.jetified. The
        // input stays whole until the transform has finished.
        File out = new File(in.getPath() + ".jetified");
        // Uses the mapping config that ships with the jetifier library.
        Config config = ConfigParser.INSTANCE.loadDefaultConfig();
        Processor processor = Processor.Companion.createProcessor4(config, false, false, true, false, false, null,
                TimestampsPolicy.Companion.getKEEP_PREVIOUS());
        // Transforms a single input-to-output pair.
        processor.transform2(Collections.singleton(new FileMapping(in, out)), true, false);
        // REPLACE_EXISTING is needed because the input file still exists at this point.
        Files.move(out.toPath(), in.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
