package com.renrilia.kvdb;

/**
 * kv数据库操作
 */
public interface KVCommand{

}
