// Stand-in for the maker's library lorlara.tresos.lib2 (not available): helpers for files and streams.
package lorlara.tresos.lib2.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.StandardCopyOption;

/**
 * Helpers for files and streams.
 */
public final class Files
{
    private Files()
    {
    }

    /**
     * Closes each of the given streams (null ones are skipped); an IOException while closing is ignored.
     */
    public static void close(Closeable... closeables)
    {
        if (closeables == null)
        {
            return;
        }
        for (Closeable c : closeables)
        {
            if (c != null)
            {
                try
                {
                    c.close();
                }
                catch (IOException e)
                {
                    // nothing more to do with a stream that cannot be closed
                }
            }
        }
    }

    /**
     * Copies a file, replacing the target.
     */
    public static void copyFile(File source, File target) throws IOException
    {
        assurePathExists(target);
        java.nio.file.Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING,
            StandardCopyOption.COPY_ATTRIBUTES);
    }

    /**
     * Creates the folders above the file if they do not exist.
     */
    public static void assurePathExists(File file)
    {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null)
        {
            parent.mkdirs();
        }
    }

    /**
     * Creates the folder and the folders above it.
     * @return true if the folder exists afterwards
     */
    public static boolean mkDirs(File dir)
    {
        return dir.mkdirs() || dir.isDirectory();
    }

    /**
     * Writes the input file to the output file, each line passed through the replacement. Line ends
     * are kept; the bytes are read as ISO-8859-1, so other characters pass unchanged.
     */
    public static void searchAndReplace(File input, File output, IStringReplace replace) throws IOException
    {
        assurePathExists(output);
        try (BufferedReader in = java.nio.file.Files.newBufferedReader(input.toPath(), StandardCharsets.ISO_8859_1);
            BufferedWriter out = java.nio.file.Files.newBufferedWriter(output.toPath(), StandardCharsets.ISO_8859_1))
        {
            StringBuilder line = new StringBuilder();
            int c;
            while ((c = in.read()) >= 0)
            {
                if (c == '\n' || c == '\r')
                {
                    out.write(replace.replace(line.toString()));
                    out.write(c);
                    line.setLength(0);
                }
                else
                {
                    line.append((char) c);
                }
            }
            if (line.length() > 0)
            {
                out.write(replace.replace(line.toString()));
            }
        }
    }
}
