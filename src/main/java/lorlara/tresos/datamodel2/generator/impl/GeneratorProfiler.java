package lorlara.tresos.datamodel2.generator.impl;

import lorlara.tresos.datamodel2.parser.impl.xml.LineWriter;
import lorlara.tresos.lib2.errorlog.ErrorLog;
import lorlara.tresos.lib2.util.Files;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Stack;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The profiler generates detailed information about used time and cardinality of all generator blocks within a single generator instance.
 * Blocks with the same line number are threaded in one block.
 * The profiler instance will print the results as <file>.profile to the output file path. 
 */
public class GeneratorProfiler {

	private final static NumberFormat FORMART_LONG = NumberFormat.getIntegerInstance();
	private final static NumberFormat FORMART_FLOAT = NumberFormat.getNumberInstance();
	/**
	 * All access to profilerDatas and blockToData is guarded by synchronizing on profilerDatas.
	 */
	private static HashSet<ProfilerData> profilerDatas = new HashSet<ProfilerData>();
	/**
	 * We have a map to allow merging entries from different threads.
	 * If one IGeneratorBlock is executed from different threads we need the same 'ProfilerData' instance for both 
	 * threads to have a consistent overall result.
	 */
	private static Map<IGeneratorBlock, ProfilerData> blockToData = new HashMap<IGeneratorBlock, ProfilerData>();

	private static boolean isProfilingActive = false;

	/**
	 * @return the value of 'isProfilingActive'
	 */
	public static boolean isProfilingActive() {
		return isProfilingActive;
	}


	/**
	 * Needs to be called before every generation.
	 * 
	 * @param profile set to true, if the profiling shall be activated
	 */
	public static void init(boolean profile) {
		synchronized (profilerDatas) {
			// The fraction digits are fixed at 2 so every percentage prints like 12.50.
			FORMART_FLOAT.setMinimumFractionDigits(2);
			FORMART_FLOAT.setMaximumFractionDigits(2);

			isProfilingActive = profile;
			profilerDatas.clear();
			blockToData.clear();
			// maxExecutions sets the width of the executions column and must restart at 0 for each
			// generation.
			ProfilerData.maxExecutions = 0;
		}
	}


	/**
	 * Starts a profiling for the given block.
	 * 
	 * @param caller the calling block
	 * @param block the block to add
	 */
	protected static void startProfile(IGeneratorBlock caller, IGeneratorBlock block) {
		long startTime = System.currentTimeMillis();
		// The caller may have no data yet (null); its time is then not reduced by this block.
		ProfilerData callersData = getData(caller, false);
		ProfilerData data = getData(block, true);
		// These are stacks so that nested or recursive evaluations of the same block pair each
		// start with its matching end in LIFO order.
		data.startTime.push(startTime);
		data.callers.push(callersData);
	}


	/**
	 * Returns the ProfilerData instance for the given block. 
	 * Access is restricted to the same instance in different threads.
	 * Used to link profiled data from different threads.
	 *  
	 * @param block the generator block
	 * @param createOnDemand is true if an new instance is thread safe created if no instance was previously created
	 * @return the data instance of the block, or null if there is none
	 */
	private static ProfilerData getData(IGeneratorBlock block, boolean createOnDemand) {
		synchronized (profilerDatas) {
			ProfilerData data = blockToData.get(block);
			if ((createOnDemand) && (data == null)) {
				data = new ProfilerData(block);
				profilerDatas.add(data);
				blockToData.put(block, data);
			}
			return data;
		}
	}


	/**
	 * Adds a profiling end mark.
	 * 
	 * @param block the block to add
	 */
	protected static void endProfile(IGeneratorBlock block) {
		long endTime = System.currentTimeMillis();
		ProfilerData data = getData(block, false);
		// An end without a matching start is only logged and ignored.
		if ((data == null) || data.startTime.isEmpty()) {
			ErrorLog.INSTANCE.log("Profiling problem: no 'start' is called for " + block.getClass().getSimpleName() + " in line " + block.getLineNumber());			
			return;
		}
		data.setEndTime(endTime);
	}


	/**
	 * This method creates the final profile files.
	 * Before calling 'createResult' the data needs to be synchronized to avoid 
	 * racing conditions for updating the profiler data. 
	 * @param outputPath This is the original out file
	 */
	public static void createResult(File outputPath) {
		synchronized (profilerDatas) {
			HashMap<String, ProfilerDataSet> outputRelativePathToDatas = new HashMap<String, ProfilerDataSet>();
			HashMap<String, Set<Thread>> outputRelativePathToThreads = new HashMap<String, Set<Thread>>();
			long overallTime = 0l;

			for (ProfilerData data : profilerDatas) {
				final String outputRelativePath = data.block.getCryptoFile().getOutputRelativePath();
				ProfilerDataSet datas = outputRelativePathToDatas.get(outputRelativePath);
				if (datas == null) {
					datas = new ProfilerDataSet();
					outputRelativePathToDatas.put(outputRelativePath, datas);
				}

				Set<Thread> threads = outputRelativePathToThreads.get(outputRelativePath);
				if (threads == null) {
					threads = new HashSet<Thread>();
					outputRelativePathToThreads.put(outputRelativePath, threads);
				}
				threads.add(data.thread);

				// Each block keeps its own time without its children, so this sum counts every
				// millisecond once.
				overallTime += data.overallTime;
				datas.add(data);
			}

			for (String outputRelativePath: outputRelativePathToDatas.keySet()) {
				final Set<Thread> threads = outputRelativePathToThreads.get(outputRelativePath); 

				File file = new File(outputPath, outputRelativePath + ".profile"); //$NON-NLS-1$
				Files.assurePathExists(file);
				LineWriter writer;
				try {
					writer = new LineWriter(new FileOutputStream(file), true);

					try {
						// get time for current file
						long time = 0;
						final Set<ProfilerData> datas = outputRelativePathToDatas.get(outputRelativePath);
						for (ProfilerData data: datas) {
							time += data.overallTime;
						}
						writer.println("Sum for this file:"); //$NON-NLS-1$
						String timeString = formatLong(time) + "ms"; //$NON-NLS-1$
						// With several threads the summed time can exceed the elapsed wall time.
						if (threads.size() > 1) {
							timeString += " (from " + threads.size() + " parallel running threads)"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						}
						writer.println(timeString);
						// For example, 250 ms of an overall 1000 ms gives 250 / 10 = 25.00%. With
						// an overall time of 0, the float division gives NaN or infinity instead
						// of throwing.
						writer.println(formatFloat(time / (overallTime / 100f), -1) + "%  (of complete generation process)");  //$NON-NLS-1$

						writer.println();
						writer.println("LineNumber: number of executions, overall time in percent, overall time"); //$NON-NLS-1$
						writer.println("------------------------------------------------------------------------"); //$NON-NLS-1$
						writer.println();
						List<ProfilerData> sorted = new ArrayList<ProfilerData>(datas);
						// Rows are ordered by own time, largest first, then by line numbers.
						Collections.sort(sorted, ProfilerData.COMPARATOR);
						for (ProfilerData data : sorted) {
							writer.println(data.getResult(overallTime));
						}
					} finally {
						writer.close();
					}
				} catch (IOException ioex) {
					ErrorLog.INSTANCE.log(ioex);
				}
			}
		}
	}


	/**
	 * Adds so many so much <pad> at the end of the given string.
	 * 
	 * @param string to extend.
	 * @param length the new length of the string
	 * @param pad the character to append.
	 * @return extended string.
	 */
	private static String append(String string, int length, char pad) {
		String ret = string;
		while (ret.length() < length) {
			ret += pad;
		}
		return ret;
	}


	/**
	 * Formats a long value.
	 * 
	 * @param time the time value as long.
	 * @return the formated long value
	 */
	private static String formatLong(long time) {
		return FORMART_LONG.format(time);
	}


	/**
	 * Formats a float value.
	 * 
	 * @param d the double value
	 * @param length if the integer part of the value is shorter than length, spaces are put in front of the result
	 * @return the formatted float value
	 */
	private static String formatFloat(double d, int length) {
		String result = FORMART_FLOAT.format(d);
		int leftLength = Long.toString((long)d).length();
		if (leftLength < length) {
			// All callers pass -1, so this padding is never applied.
			String spaces = Stream.generate(() -> " ").limit(10l).collect(Collectors.joining()); //$NON-NLS-1$
			result = spaces + result;
		}
		return result;
	}


	/**
	 * Shift up the given string. The most left side of the generated string has the given character.
	 * No character removal is needed or given.
	 * 
	 * @param string to extend
	 * @param length the length of the generated string
	 * @param pad the given padding character
	 * @return new assembled string
	 */
	private static String preceed(String string, int length, char pad) {
		String ret = string;
		while (ret.length() < length) {
			ret = pad + ret;
		}
		return ret;
	}


	/**
	 * This private static class handles all data for a single block.
	 */
	private static class ProfilerData {
		public final static Comparator<ProfilerData> COMPARATOR = new ProfilerDataComparator();
		private IGeneratorBlock block;
		private final Stack<Long> startTime = new Stack<Long>();
		private final Stack<ProfilerData> callers = new Stack<ProfilerData>();
		private long overallTime = 0l;
		private long executions = 0l;
		private Thread thread;
		private static long maxExecutions = 0l;

		/**
		 * Creates a single data instance
		 * @param block the generator block 
		 */
		public ProfilerData(final IGeneratorBlock block) {
			this.block = block;
			this.thread = Thread.currentThread();
		}


		/**
		 * Called to set the end time of this block.
		 * 
		 * @param endTime the end time to set
		 */
		public void setEndTime(final long endTime) {
			// The time is charged to this block and removed from its caller. If the outer block
			// takes 100 ms and contains a 30 ms inner block, the outer keeps 70 ms and the inner
			// 30 ms.
			long start = startTime.pop();
			ProfilerData caller = callers.pop();
			long neededTime = endTime - start;
			if (caller != null) {
				caller.overallTime -= neededTime;
			}
			overallTime += neededTime;
			executions++;
			updateMaxExecutions(executions);
		}


		/**
		 * Return a human readable result.
		 * 
		 * @param overallUsedTime overall for all time of this generator. 
		 * 
		 * @return the result as string.
		 */
		public String getResult(long overallUsedTime) {
			String lineNumbers;
			if (block.getLineNumber() == block.getLastLineNumber())
				lineNumbers = GeneratorProfiler.append(Integer.toString(block.getLineNumber()), 9, ' ');
			else
				lineNumbers = GeneratorProfiler.append(block.getLineNumber() + "-" + block.getLastLineNumber(), 9, ' ');
			// Counts are right-aligned to the width of the largest count; a maximum of 1234 turns
			// 7 into "   7".
			String executionsString = GeneratorProfiler.preceed(Long.toString(executions), Long.toString(maxExecutions).length(), ' ');
			// The multiplication by 100 is done in long before the float division.
			float pct = (float)(overallTime*100)/ (float)overallUsedTime;
			String percent = GeneratorProfiler.preceed(GeneratorProfiler.formatFloat(pct, -1), 6, ' ');
			int timeLength = formatLong(overallUsedTime).length();
			String millisecs = GeneratorProfiler.preceed(GeneratorProfiler.formatLong(overallTime), timeLength, ' ');
			String tag = block.getCommandTags();
			return lineNumbers + ": " + executionsString + "x " + percent + "% " + millisecs + "ms (" + tag + ")";
		}


		/**
		 * Updates the cached 'maxExecutions'
		 * @param executions is the current executions
		 */
		public static synchronized void updateMaxExecutions(final long executions) {
			maxExecutions = Math.max(maxExecutions, executions);
		}
	}


	/**
	 * The default comparator for 'ProfilerData'
	 */
	private static class ProfilerDataComparator implements Comparator<ProfilerData> {
		@Override public int compare(final ProfilerData o1, final ProfilerData o2) {
			int ret;
			if (o1 == null) return -1;
			if (o1.block == o2.block) return 0;
			ret = Long.valueOf(o1.overallTime).compareTo(o2.overallTime);
			if (ret != 0) return (-1) * ret;
			ret = Integer.valueOf(o1.block.getLineNumber()).compareTo(o2.block.getLineNumber());
			if (ret != 0) return ret;
			ret = Integer.valueOf(o1.block.getLastLineNumber()).compareTo(o2.block.getLastLineNumber());
			if (ret != 0) return ret;
			return -1;
		}
	}


	/**
	 * This set instance merges already existing ProfilerData instances to one instance
	 * to have a clear and directed overall result.
	 */
	private static class ProfilerDataSet extends HashSet<ProfilerData> {
		@Override
		public boolean add(ProfilerData data) {
			// This is a linear scan. Entries from different block instances with the same
			// resource, line and command number in line, for example from different threads, are
			// merged into one row.
			for (ProfilerData existing: this) {
				if (isEqual(existing, data)) {
					mergeProfilerData(existing, data);
					// no new entry was added
					return false;
				}
			}
			return super.add(data);
		}


		/**
		 * Sums the values of the given data to the original data instance.
		 * original += addition
		 *  
		 * @param original the target of the merge operation
		 * @param addition the instance which is added to the given original
		 */
		private void mergeProfilerData(final ProfilerData original, final ProfilerData addition) {
			// executions
			original.executions += addition.executions;
			// maxExecutions is raised after the merge so the column stays wide enough for the
			// merged count.
			ProfilerData.updateMaxExecutions(original.executions);

			// time
			original.overallTime += addition.overallTime;
		}


		/**
		 * Checks two instances, if the belong to the same generator block.
		 * 
		 * @param data1 the first instance to compare
		 * @param data2 the second instance to compare
		 * @return true if the corresponding blocks are equal
		 */
		private static boolean isEqual(final ProfilerData data1, final ProfilerData data2) {
			// Entries with no block are never merged.
			if ((data1 == null) || (data1.block == null) || (data2 == null) || (data2.block == null)) return false;
			if (! Objects.equals(data1.block.getResourceName(), data2.block.getResourceName())) return false;
			if (data1.block.getLineNumber() != data2.block.getLineNumber()) return false;
			if (data1.block.getCommandNrInLine() != data2.block.getCommandNrInLine()) return false;
			return true;
		}
	}
}
