/*
 * Checks that NumberFormatUtil hands out number, integer, currency and percent formats per thread:
 * the same object on repeated calls in one thread, another object on another thread, with settings
 * made on it kept for later calls. onNewThread runs the calls on a fresh thread so that the
 * formats are first made there, after any change to the default locale.
 */
package com.miveza.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.junit.jupiter.api.Test;

class NumberFormatUtilTest {

	/** Runs the task on a thread of its own, which starts without formats. */
	private static <T> T onNewThread(Callable<T> task) throws Exception {
		FutureTask<T> future = new FutureTask<T>(task);
		new Thread(future).start();
		return future.get();
	}

	@Test
	void formatsNumbersIntegersCurrencyAndPercent() throws Exception {
		Locale locale = Locale.getDefault();
		// The formats take the locale current when a thread first asks for them, so US is set
		// before the fresh thread runs, and the old default is restored in finally so later tests
		// see it unchanged.
		Locale.setDefault(Locale.US);
		try {
			// The integer format prints 2.5 as "2", rounding half to even as JDK formats do by
			// default.
			assertEquals(List.of("1,234.5", "2", "$1,234.50", "25%"), onNewThread(() -> List.of(
					NumberFormatUtil.getInstance().format(1234.5),
					NumberFormatUtil.getIntegerInstance().format(2.5),
					NumberFormatUtil.getCurrencyInstance().format(1234.5),
					NumberFormatUtil.getPercentInstance().format(0.25))));
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	void oneFormatOfEachKindPerThreadKeepingItsSettings() throws Exception {
		// The one-digit limit must stick to the thread's instance, so 0.06 prints as 0.1; the
		// expected text comes from a JDK format so that the decimal sign follows the locale.
		assertEquals(NumberFormat.getInstance().format(0.1), onNewThread(() -> {
			NumberFormatUtil.getInstance().setMaximumFractionDigits(1);
			return NumberFormatUtil.getInstance().format(0.06);
		}));
		for (Callable<NumberFormat> get : List.<Callable<NumberFormat>>of(NumberFormatUtil::getInstance,
				NumberFormatUtil::getIntegerInstance, NumberFormatUtil::getCurrencyInstance,
				NumberFormatUtil::getPercentInstance)) {
			assertSame(get.call(), get.call());
			assertNotSame(get.call(), onNewThread(get));
		}
	}
}
