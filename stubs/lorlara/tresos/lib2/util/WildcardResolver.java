// Stand-in for the maker's library lorlara.tresos.lib2 (not available): resolves file paths with wildcards.
package lorlara.tresos.lib2.util;

import lorlara.tresos.lib2.generated.operationstatus.PlatformOperationStatus;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/**
 * A file path with wildcards in the glob style: "*" and "?" match within one folder name, "**"
 * matches across folders, e.g. "config/*.xdm" or "/work/**&#47;*.arxml". A relative path is taken
 * relative to the current folder, and if nothing matches there relative to a base folder.
 */
public class WildcardResolver
{
    private final String m_path;
    private final Path m_basePath;

    /**
     * @param path the path, '/' or '\' separated
     * @param basePath the folder a relative path is also tried in, or null
     */
    public WildcardResolver(String path, Path basePath)
    {
        m_path = path == null ? "" : path.replace('\\', '/'); //$NON-NLS-1$
        m_basePath = basePath;
    }

    /** @return true if the path has wildcards */
    public boolean isWildcardPath()
    {
        return m_path.indexOf('*') >= 0 || m_path.indexOf('?') >= 0;
    }

    /**
     * @param status receives an error if no file matches or a folder cannot be read
     * @return the absolute paths of the matching files, sorted
     */
    public List<String> resolveWildCardPath(OperationStatus status)
    {
        String[] segments = m_path.split("/", -1); //$NON-NLS-1$
        int first = 0;
        while (first < segments.length && segments[first].indexOf('*') < 0 && segments[first].indexOf('?') < 0)
        {
            first++;
        }
        StringBuilder root = new StringBuilder();
        for (int i = 0; i < first; i++)
        {
            root.append(segments[i]).append('/');
        }
        StringBuilder pattern = new StringBuilder();
        for (int i = first; i < segments.length; i++)
        {
            pattern.append(i > first ? "/" : "").append(segments[i]); //$NON-NLS-1$ //$NON-NLS-2$
        }
        int depth = pattern.indexOf("**") >= 0 ? Integer.MAX_VALUE : segments.length - first; //$NON-NLS-1$
        PathMatcher matcher = FileSystems.getDefault().getPathMatcher("glob:" + pattern); //$NON-NLS-1$

        String rootText = root.length() == 0 ? "." : root.toString(); //$NON-NLS-1$
        Path rootPath = Paths.get(rootText);
        List<String> files = new ArrayList<String>();
        try
        {
            files = match(rootPath.toAbsolutePath(), matcher, depth);
            if (files.isEmpty() && !rootPath.isAbsolute() && m_basePath != null)
            {
                files = match(m_basePath.resolve(rootText).toAbsolutePath(), matcher, depth);
            }
        }
        catch (IOException e)
        {
            status.addStatus(PlatformOperationStatus.IO_ERROR(m_path, e.getLocalizedMessage()), e);
            return files;
        }
        if (files.isEmpty())
        {
            status.addStatus(PlatformOperationStatus.NO_FILE_MATCHES(m_path));
        }
        return files;
    }

    private static List<String> match(Path root, PathMatcher matcher, int depth) throws IOException
    {
        List<String> files = new ArrayList<String>();
        Path dir = root.normalize();
        if (!dir.toFile().isDirectory())
        {
            return files;
        }
        try (Stream<Path> walk = java.nio.file.Files.walk(dir, depth))
        {
            walk.filter(p -> p.toFile().isFile() && matcher.matches(dir.relativize(p)))
                .forEach(p -> files.add(p.toFile().getAbsolutePath()));
        }
        java.util.Collections.sort(files);
        return files;
    }
}
