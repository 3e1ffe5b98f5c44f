package net.tsz.afinal.bitmap.core;

/**
 * 图片处理器，目前只作为 FileDown 的字段类型
 */
public class BitmapProcess {
}
