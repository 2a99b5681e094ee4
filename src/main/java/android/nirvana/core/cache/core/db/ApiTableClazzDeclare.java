package android.nirvana.core.cache.core.db;

import java.util.ArrayList;

/**
 * 声明一组数据表。每个表是一个带 {@link android.nirvana.core.cache.annotation._DB_TABLE} 注解的接口，
 * 其中的字符串常量就是列名。
 */
public interface ApiTableClazzDeclare {

    ArrayList<Class<?>> getTableClazzDeclare();
}
