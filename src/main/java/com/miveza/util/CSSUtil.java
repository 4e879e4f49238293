/*
 * Appends CSS fragments to a caller-owned StringBuilder in one of two forms: plain style text such
 * as "width: 10px;", or source code for a string-concatenation expression such as "'width: ' + w +
 * ';'" that joins quoted literals with runtime values. Plain builders separate entries with one
 * space and write the name, a colon, a space and then the value. Expression builders keep every
 * literal inside single quotes. When the builder already ends with a quote, they drop that quote
 * and extend the same literal instead of opening a new one. Calls are chained on one builder, and
 * the terminal flags decide where each ';' lands.
 */
package com.miveza.util;

/**
 * CSS工具，注意在buildStyle系列方法中，最后一个参数terminal表示是否是一个样式属性算式的终结，此参数要慎重。
 */
public final class CSSUtil {

    private CSSUtil() {
    }

    /**
     * SPACE separates classes and declarations, and it also sits between a colon and its value.
     */
    private static final char SPACE = ' ';
    
    private static final char QUOTES = '\'';

    private static final char SEPARATOR = ':';
    
    private static final char TERMINAL = ';';

    /**
     * ADD_QUOTES (" + '") follows code and opens a new literal; QUOTES_ADD ("' + ") closes the
     * current literal so that code can follow.
     */
    private static final String ADD_QUOTES = " + " + QUOTES;

    private static final String QUOTES_ADD = QUOTES + " + ";

    /**
     * 标准转义用双引号字符转义字符串
     */
    private static final String ESCAPE_QUOTES = "\\\"";

    /**
     * 打印隐藏样式
     */
    public static final String PRINT_HIDDEN = "print-hidden";
    public static final String PRINT_NONE = "print-none";

    /**
     * 构建Class代码
     *
     * @param toBuild 代码构建器
     * @param cssClass Class值
     */
    public static void buildClass(StringBuilder toBuild, String cssClass) {
        // Null or empty class names leave the builder untouched, and a space is added only between
        // classes, so "a" plus "b" gives "a b" with no leading space.
        if (cssClass != null && cssClass.length() > 0) {
            if (toBuild.length() > 0) {
                toBuild.append(SPACE);
            }
            toBuild.append(cssClass);
        }
    }

    /**
     * 构建样式属性名代码
     *
     * @param toBuild 代码构建器
     * @param cssName 样式属性名
     */
    public static void buildStyle(StringBuilder toBuild, String cssName) {
        // Writes only "name:" with no value and no ';', for example "color:". A later call with a
        // null name, such as buildStyle(toBuild, null, "red", false, true), appends " red;" to
        // complete it.
        if (cssName != null && cssName.length() > 0) {
            if (toBuild.length() > 0) {
                toBuild.append(SPACE);
            }
            toBuild.append(cssName).append(SEPARATOR);
        }
    }

    /**
     * 构建普通样式代码片断
     *
     * @param toBuild 代码构建器
     * @param cssName 样式属性名
     * @param cssValue 样式属性值
     * @param cssValueSuffix 样式属性值后缀
     * @param maybeQuote 属性值包含空白时是否加引号
     * @param terminal 是否追加结束符
     */
    public static void buildStyle(StringBuilder toBuild, String cssName, String cssValue, String cssValueSuffix, boolean maybeQuote, boolean terminal) {
        // A null or empty value writes nothing, not even the name, so a declaration never appears
        // without its value.
        if (cssValue != null && cssValue.length() > 0) {
            if (cssName != null && cssName.length() > 0) {
                if (toBuild.length() > 0) {
                    toBuild.append(SPACE);
                }
                toBuild.append(cssName).append(SEPARATOR);
            }
            // quote the value only when it contains whitespace
            if (maybeQuote && !StringUtil.containsWhitespace(cssValue)) {
                // Resetting the local flag makes both quote appends below skip together. "Arial
                // Black" for font-family gives "font-family: 'Arial Black';", while "Arial" stays
                // unquoted.
                maybeQuote = false;
            }
            // The space after the colon is written even when cssName was null, which is how this
            // call completes a name left open by buildStyle(toBuild, cssName).
            toBuild.append(SPACE);
            if (maybeQuote) {
                toBuild.append(QUOTES);
            }
            toBuild.append(cssValue);
            // The suffix, such as a unit, is placed inside any quotes, so value "10" with suffix
            // "px" yields " 10px".
            if (cssValueSuffix != null) {
                toBuild.append(cssValueSuffix);
            }
            if (maybeQuote) {
                toBuild.append(QUOTES);
            }
            // With terminal false the ';' is left off so that more value parts can follow;
            // buildStyleTerminal(toBuild, false) can close the declaration later.
            if (terminal) {
                toBuild.append(TERMINAL);
            }
        }
    }

    public static void buildStyle(StringBuilder toBuild, String cssName, String cssValue, boolean maybeQuote, boolean terminal) {
        buildStyle(toBuild, cssName, cssValue, null, maybeQuote, terminal);
    }

    public static void buildStyle(StringBuilder toBuild, String cssName, String cssValue, boolean maybeQuote) {
        buildStyle(toBuild, cssName, cssValue, null, maybeQuote, true);
    }

    /**
     * Integer overloads never quote, and the unit overloads pass the unit as the suffix, so
     * ("width", 10, "px") yields "width: 10px;".
     */
    public static void buildStyle(StringBuilder toBuild, String cssName, int cssValue, boolean terminal) {
        buildStyle(toBuild, cssName, Integer.toString(cssValue), null, false, terminal);
    }

    public static void buildStyle(StringBuilder toBuild, String cssName, int cssValue) {
        buildStyle(toBuild, cssName, Integer.toString(cssValue), null, false, true);
    }

    public static void buildStyle(StringBuilder toBuild, String cssName, int cssValue, String unit, boolean terminal) {
        buildStyle(toBuild, cssName, Integer.toString(cssValue), unit, false, terminal);
    }

    public static void buildStyle(StringBuilder toBuild, String cssName, int cssValue, String unit) {
        buildStyle(toBuild, cssName, Integer.toString(cssValue), unit, false, true);
    }

    /**
     * 构建表达式样式代码片断的开始部分
     *
     * @param toBuild 代码构建器
     * @param cssName 样式属性名
     */
    public static void buildStyleExpression(StringBuilder toBuild, String cssName) {
        // Opens a declaration in expression form and ends with "' + ", so value code must be
        // appended next. On an empty builder, "color" gives "'color:' + ". After "'a: 1;'" the
        // trailing quote is dropped, giving "'a: 1; color:' + ". After code such as "x" it joins
        // first, giving "x + 'color:' + ".
        if (cssName != null && cssName.length() > 0) {
            int len = toBuild.length();
            if (len > 0) {
                if (QUOTES == toBuild.charAt(-1 + len)) {
                    toBuild.setLength(-1 + len);
                    toBuild.append(SPACE);
                } else {
                    toBuild.append(ADD_QUOTES);
                }
            } else {
                toBuild.append(QUOTES);
            }
            toBuild.append(cssName).append(SEPARATOR).append(QUOTES_ADD);
        }
    }

    /**
     * 构建普通或表达式样式代码片断
     *
     * @param toBuild 代码构建器
     * @param cssName 样式属性名，如果是表达式样式且无存在样式属性名，则输入null值
     * @param cssValuePrefix 样式属性值前面根算式，无前根算式直接输入null值即可
     * @param cssValueExpression 样式属性值算式
     * @param cssValueSuffix 样式属性值后根算式，无后根算式直接输入null值即可
     * @param maybeQuote 是否以转义双引号包围属性值
     * @param terminal 是否追加结束符
     */
    public static void buildStyleExpression(StringBuilder toBuild, String cssName, String cssValuePrefix, String cssValueExpression, String cssValueSuffix, boolean maybeQuote,
            boolean terminal) {
        // An empty expression writes nothing. On an empty builder with name "width", expression
        // "w", no quoting and terminal true, the result is "'width: ' + w + ';'".
        if (cssValueExpression != null && cssValueExpression.length() > 0) {
            if (cssName != null && cssName.length() > 0) {
                int len = toBuild.length();
                if (len > 0) {
                    // A trailing quote means the previous piece ended in a literal, so that
                    // literal is reopened rather than placing "' + '" between two literals.
                    if (QUOTES == toBuild.charAt(-1 + len)) {
                        toBuild.setLength(-1 + len);
                        toBuild.append(SPACE);
                    } else {
                        toBuild.append(ADD_QUOTES);
                    }
                    //else if this is first expression appending.
                } else {
                    toBuild.append(QUOTES);
                }
                toBuild.append(cssName).append(SEPARATOR);
            } else {
                // A null name continues the previous declaration's value, opening a new literal
                // after the existing code.
                toBuild.append(ADD_QUOTES);
            }
            toBuild.append(SPACE); //add a space to ensure a space exists between attributes.
            if (maybeQuote) {
                toBuild.append(ESCAPE_QUOTES); //append start escape quote of attribute value.
            }
            toBuild.append(QUOTES_ADD); //append end quote for start and add symbol for next appending.
            // Prefix and suffix are appended verbatim as code, outside any literal, on either side
            // of the expression.
            if (cssValuePrefix != null) {
                toBuild.append(cssValuePrefix);
            }
            toBuild.append(cssValueExpression);
            if (cssValueSuffix != null) {
                toBuild.append(cssValueSuffix);
            }
            // With maybeQuote the value is wrapped in escaped double quotes. The same case as
            // above then reads "'width: \"' + w + '\";'", with the ';' inside the closing literal
            // when terminal is set.
            if (maybeQuote) {
                toBuild.append(ADD_QUOTES).append(ESCAPE_QUOTES); //append end escape quote of attribute value.
                if (terminal) { //append the terminate symbol and ensure this symbol in the escape quote pair.
                    toBuild.append(TERMINAL);
                }
                toBuild.append(QUOTES);
            } else if (terminal) {
                // Without quoting, the ';' gets its own literal. Without terminal as well, the
                // builder ends in bare code, so the next expression call joins with " + '" instead
                // of reopening a literal.
                toBuild.append(ADD_QUOTES).append(TERMINAL).append(QUOTES);
            }
        }
    }

    /**
     * 在算式基件的属性尾部添加标记
     *
     * @param toBuild 代码构建器
     * @param expression true:算式代码片断
     */
    public static void buildStyleTerminal(StringBuilder toBuild, boolean expression) {
        // Expression mode acts only on a non-empty builder: "'a: 1'" becomes "'a: 1;'" and "... +
        // w" becomes "... + w + ';'". Plain mode always appends ';', even to an empty builder.
        if (expression) {
            int len = toBuild.length();
            if (len > 0) {
                if (QUOTES == toBuild.charAt(-1 + len)) {
                    toBuild.setLength(-1 + len);
                } else {
                    toBuild.append(ADD_QUOTES);
                }
                toBuild.append(TERMINAL).append(QUOTES);
            }
        } else {
            toBuild.append(TERMINAL);
        }
    }

    public static void buildStyleExpression(StringBuilder toBuild, String cssName, String cssValueExpression, boolean maybeQuote, boolean terminal) {
        buildStyleExpression(toBuild, cssName, null, cssValueExpression, null, maybeQuote, terminal);
    }

    public static void buildStyleExpression(StringBuilder toBuild, String cssName, String cssValueExpression, boolean terminal) {
        buildStyleExpression(toBuild, cssName, null, cssValueExpression, null, false, terminal);
    }

    public static void buildStyleExpression(StringBuilder toBuild, String cssName, String cssValueExpression) {
        buildStyleExpression(toBuild, cssName, null, cssValueExpression, null, false, true);
    }

}
