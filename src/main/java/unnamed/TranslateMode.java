/*
 * Lists translation directions; ordinals are persisted and index display strings.
 */
package unnamed;

/**
 * 中英文翻译工具——工具类枚举
 */
public enum TranslateMode {
    CnToEn, EnToCn
}
