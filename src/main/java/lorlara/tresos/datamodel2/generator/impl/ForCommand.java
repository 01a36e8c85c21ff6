/*
 * Parses a FOR tag into a variable name and from, to and step strings, then keeps the blocks up to
 * ENDFOR as children and replays them once per loop value. The three strings are resolved only at
 * evaluation, each as a literal number or else as an XPath value from the current context. The
 * long path runs first, and if any value is not an exact long, the float path resolves all of them
 * again. Each run opens a new context holding the loop variable and discards it afterwards. A
 * child that sets m_break stops the loop.
 */
package lorlara.tresos.datamodel2.generator.impl;

import lorlara.tresos.datamodel2.generated.operationstatus.GeneratorOperationStatus;
import lorlara.tresos.datamodel2.generator.DefaultGenerator;
import lorlara.tresos.datamodel2.generator.IGenerator;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.math.BigDecimal;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * Represents a for command. A basic for loop.
 *
 */
public class ForCommand extends AbstractSilentCommand {

	public final static String FOR_NAME = "FOR"; //$NON-NLS-1$
	public final static String FOR_START = "[!FOR \""; //$NON-NLS-1$
	public final static int FOR_START_LEN = FOR_START.length();
	public final static String FOR_END = "[!ENDFOR!]"; //$NON-NLS-1$

	final private String varName;
	final private String fromStr;
	final private String toStr;
	final private String stepStr;

	/**
	 * The body given to this pattern has no FOR_START prefix and no tag end, e.g. `i" = "0" TO "9`
	 * gives groups i, 0 and 9; because matches() needs the whole body and the last group excludes
	 * quotes, a body with STEP fails here and goes to WITH_STEP_PATTERN.
	 */
	private static final Pattern NO_STEP_PATTERN = Pattern.compile("([^\"]*)\"\\s*=\\s*\"([^\"]*)\"\\s*TO\\s*\"([^\"]*)"); //$NON-NLS-1$
	private static final Pattern WITH_STEP_PATTERN = Pattern.compile("([^\"]*)\"\\s*=\\s*\"([^\"]*)\"\\s*TO\\s*\"([^\"]*)\"\\s*STEP\\s*\"([^\"]*)"); //$NON-NLS-1$

	/**
	 * Creates a for command.
	 * 
	 * @param backend The current generator
	 * @param parent my parent block
	 * @param bio current read position
	 * @param token the given token
	 * @throws InvalidOperationException thrown if the command is not correctly formated
	 */
	public ForCommand(final DefaultGenerator backend, IGeneratorBlock parent, Bio bio, String token) throws InvalidOperationException {
		super(backend, parent, bio);
		StringBuffer sb = new StringBuffer();
		// A missing terminator is only reported and does not stop construction; the pattern checks
		// below are what throw for a malformed body.
		if ((token.length() < FOR_START_LEN + IGenerator.PARAMTAG_END_LEN) || !token.endsWith("\"!]")) { //$NON-NLS-1$
			backend.message(GeneratorOperationStatus.TAG_NOT_TERMINATED(getResourceName(), getLineNumber(), FOR_NAME));
		}

		// <expr>="<start>" TO "<end>" [STEP "<step>"]
		sb.append(token.substring(FOR_START_LEN, token.length() - IGenerator.PARAMTAG_END_LEN));
		Matcher matcher = NO_STEP_PATTERN.matcher(sb);
		if (matcher.matches()) {
			varName = matcher.group(1);
			fromStr = matcher.group(2);
			toStr = matcher.group(3);
			// The default step is kept as the string "1", which both iterate paths compare against
			// to skip resolving a step.
			stepStr = "1"; //$NON-NLS-1$
		} else {
			matcher = WITH_STEP_PATTERN.matcher(sb);
			if (! matcher.matches()) {
				//Expected: <expr>="<start>" TO "<end>" [STEP "<step>"] but was {1}
				throw new InvalidOperationException(GeneratorOperationStatus.INVALID_PARAMETER_SYNTAX(getResourceName(), getLineNumber(), FOR_NAME));
			}
			varName = matcher.group(1);
			fromStr = matcher.group(2);
			toStr = matcher.group(3);
			stepStr = matcher.group(4);
		}

		final String[] endTags = new String[] { FOR_END};
		// The body up to FOR_END is read from bio now and stored as children; evaluate only
		// replays these blocks.
		final DefaultGenerator.TagContents c = backend.parseTagContent(this, bio, endTags);
		addChilds(c.blocks);
	}


	/**
	 * Evaluates the command, called by the generator.
	 * 
	 * @param caller the caller
	 * @param sb current output
	 * @param backend the generator
	 * @param code false if in comment block
	 * @throws InvalidOperationException thrown if generation fails
	 */
	@Override
	public StringBuffer evaluate(final IGeneratorBlock caller, StringBuffer sb, final DefaultGenerator backend, final boolean code) throws InvalidOperationException {

		if (GeneratorProfiler.isProfilingActive()) {
			GeneratorProfiler.startProfile(caller, this);
		}
		try {
			// tryIterateWithLong returns false only when a value cannot be turned into an exact
			// long, e.g. "2.5".
			if (!tryIterateWithLong(sb, backend, code)) {
				tryIterateWithFloat(sb, backend, code);
			}
			// Clearing the flag means a break ends only this run, so a later evaluation of the
			// same block starts unbroken.
			if (m_break) {
				m_break = false;
			}
		} catch (InvalidOperationException ioex) {
			// Failures are wrapped with this command's resource and line and reported through
			// message rather than thrown on, so output already appended to sb is kept.
			final OperationStatus status = GeneratorOperationStatus.GENERATOR_INFO2(getResourceName(), getLineNumber());
			status.addStatus(ioex.getStatus());
			backend.message(status);
		} finally {
			if (GeneratorProfiler.isProfilingActive()) {
				GeneratorProfiler.endProfile(this);
			}
		}
		return sb;
	}


	private boolean tryIterateWithLong(final StringBuffer sb, final DefaultGenerator backend, final boolean code) throws InvalidOperationException {
		long from, to, step = 1;
		try {
			// we try to parse to <long>
			final DefaultGeneratorContext context = backend.getContext();
			from = toLong(context, fromStr);
			to = toLong(context, toStr);
			// An explicit STEP "1" also skips resolving and uses 1.
			if (! "1".equals(stepStr)) { //$NON-NLS-1$
				step = toLong(context, stepStr);
			}
		} catch (ArithmeticException ex) {
			// we try to to parse to <float>
			return false;
		}
		iterateUsingLong(from, to, step, sb, backend, code);
		return true;
	}


	/**
	 * "42" parses directly; anything else goes to XPath as a BigDecimal, and longValueExact throws
	 * ArithmeticException for a fraction or an out-of-range value, which sends the caller to the
	 * float path.
	 */
	private long toLong(final DefaultGeneratorContext context, String value) throws InvalidOperationException, ArithmeticException {
		try {
			return Long.parseLong(value);
		} catch (Exception e) {
			// we try to resolve as XPath expression
			final BigDecimal valFromXPath = context.getXPathContext().getValue(value, BigDecimal.class);
			if (valFromXPath != null) {
				return valFromXPath.longValueExact();
			}
		}
		// A value that neither parses nor resolves becomes 0 without an error.
		return 0l;
	}


	private void iterateUsingLong(final long from, final long to, final long step, final StringBuffer sb, final DefaultGenerator backend, final boolean code) throws InvalidOperationException {
		final DefaultGeneratorContext context = backend.newContext();
		try {
			// A zero step runs no iteration; a positive step runs while i <= to, a negative one
			// while i >= to, e.g. from 0 to 4 step 2 gives 0, 2, 4.
			for (long i = from; (step != 0) && ((step >= 0) || (i >= to)) && ((step <= 0) || (i <= to)); i += step) {
				// If i += step wraps, i lands on the wrong side of from, e.g. to = Long.MAX_VALUE
				// with step 1 turns i into Long.MIN_VALUE; this check throws instead of looping
				// on.
				if ((step < 0 && i > from) || (step > 0 && i < from)) {
					throw new InvalidOperationException(GeneratorOperationStatus.OVERFLOW_IN_FOR_LOOP(getResourceName(), getLineNumber()));
				}
				context.setLocalVariable(varName, Long.toString(i));
				evaluateChildBlocks(sb, backend, code);
				if (m_break) {
					break;
				}
			}
		} finally {
			// Pairs with newContext above even when a child throws.
			backend.discardContext();
		}
	}


	private void tryIterateWithFloat(final StringBuffer sb, final DefaultGenerator backend, final boolean code) throws InvalidOperationException {
		// we try to parse to <float>
		final DefaultGeneratorContext context = backend.getContext();

		float from = toFloat(context, fromStr);
		float to = toFloat(context, toStr);
		float step = 1;
		if (! "1".equals(stepStr)) { //$NON-NLS-1$
			step = toFloat(context, stepStr);
		}

		iterateUsingFloat(from, to, step, sb, backend, code);
	}


	private float toFloat(final DefaultGeneratorContext context, String value) throws InvalidOperationException {
		try {
			return Float.parseFloat(value);
		} catch (Exception e) {
			// we try to resolve as <float>
			final Float f = context.getXPathContext().getValue(value, Float.class);
			if (f != null) {
				return f;
			}
		}
		return 0f;
	}


	private void iterateUsingFloat(final float from, final float to, final float step, final StringBuffer sb, final DefaultGenerator backend, final boolean code) throws InvalidOperationException {
		final DefaultGeneratorContext context = backend.newContext();
		long iterationCounter = 0;

		try {
			// Each value is recomputed as from + step*counter rather than accumulated, so float
			// rounding does not build up; from 0 step 0.1 gives the tenth value as 0.1*10 in one
			// step.
			for (float i = from; (step != 0) && (!(step < 0) || !(i < to)) && (!(step > 0) || !(i > to)); i = from + step*(iterationCounter)) {
				// Whole values are written without a fraction, e.g. 3.0 becomes "3" while 2.5
				// stays "2.5".
				if (i == (int)i) {
					context.setLocalVariable(varName, Integer.toString((int)i));
				} else {
					context.setLocalVariable(varName, Float.toString(i));
				}
				evaluateChildBlocks(sb, backend, code);
				iterationCounter++;
				if (m_break) break;
			}
		} finally {
			backend.discardContext();
		}
	}


	private void evaluateChildBlocks(StringBuffer sb, final DefaultGenerator backend, final boolean code) throws InvalidOperationException {
		// Each child is handed the buffer returned by the child before it.
		for (final IGeneratorBlock block: this.getChilds()) {
			try {
				sb = block.evaluate(this, sb, backend, code);
			} catch (RuntimeException re) {
				// A runtime failure of a child is passed to unexpectedError together with that
				// block.
				unexpectedError(block, re);
			}
			// A break skips the remaining children, and the iterate loops then see the same flag
			// and stop.
			if (m_break) return;
		}
	}


	@Override
	public boolean isBreakableLoop() {
		// Returning true lets a break command inside the body target this loop.
		return true;
	}


	/**
	 * Provides a human readable information about the ForCommand instance.
	 * 
	 * @return a human information.
	 */
	@Override
	public String toString() {
		return this.getClass().getSimpleName() + "(" + varName + " from " + fromStr + " to " + toStr + " step " + stepStr + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
	}

	/**
	 * For generator internal usage only
	 */
	public static class Handler implements ICommandHandler {
		@Override
		public IGeneratorBlock getGeneratorBlock(DefaultGenerator generator, IGeneratorBlock parent, Bio bio, String token, Vector<IGeneratorBlock> lineBlocks) throws InvalidOperationException {
			// Tokens that are not a FOR opening tag give null.
			if (token.startsWith(ForCommand.FOR_START)) {
				return new ForCommand(generator, parent, bio, token);
			}
			return null;
		}
	}

	@Override
	public String getCommandTags() {
		return FOR_NAME;
	}

}
