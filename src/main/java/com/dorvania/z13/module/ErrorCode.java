/*
 * Fixed negative integer codes for failure cases, each explained in its trailing comment. The
 * cases cover sessions, client limits, JSON packets, options and operations, storage space and
 * card state, memory, busy or unready states, paths, battery and update files. Each value is a
 * bare int and all of them are distinct, so matching a received code compares numbers only.
 */
package com.dorvania.z13.module;

public class ErrorCode {
	public static final int UNKNOWN_ERROR = -1; //未定义的错误
	public static final int SESSION_START_FAIL = -3; //SESSION启动失败
	public static final int SESSION_NOT_STARTED = -4; //SESSION未启动
	public static final int REACH_MAX_CLNT = -5; //客户端数量已经到上限
	public static final int JSON_PACKAGE_ERROR = -7; //接收到JSON包，但JSON包中内容错误
	public static final int JSON_PACKAGE_TIMEOUT = -8; //JSON包超时
	public static final int JSON_SYNTAX_ERROR = -9; //JSON包语法错误
	public static final int INVALID_OPTION_VALUE = -13; //非法的选项值
	public static final int INVALID_OPERATION = -14; //非法的操作
	public static final int HDMI_INSERTED = -16; //HDMI已插入
	public static final int NO_MORE_SPACE = -17; //Cache或存储中没有足够的空间
	public static final int CARD_PROTECTED = -18; //存储处于保护状态，文件不可修改或删除
	public static final int NO_MORE_MEMORY = -19; //Cache中没有足够的内存
	public static final int PIV_NOT_ALLOWED = -20; //当PIV可用时不能进行录像或拍照
	public static final int SYSTEM_BUSY = -21; //系统正处于忙状态
	public static final int APP_NOT_READY = -22; //APP还未准备就绪
	public static final int OPERATION_UNSUPPROTED = -23; //不支持的操作
	public static final int INVALID_TYPE = -24; //无效的种类（一般指provider中接收到的命令字符串）
	public static final int INVALID_PARAM = -25; //提供了无效的参数（一般指 provider 中不支持某命令下的某个KEY）
	public static final int INVALID_PATH = -26; //无效的路径(指文件路径)
	public static final int NO_SD_CARD = -27; //没有插入存储设备
	public static final int SD_CARD_NEED_FORMAT = -28; //存储设备需要被格式化
	public static final int LOW_BATTERY_LEVEL = -29; //电池电量低
	public static final int ABNORMAL_SW_UPDATE_FILE = -30; //升级文件异常
	public static final int LOW_LEVEL_SD_CARD = -31; //低速卡
}
