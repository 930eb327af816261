/*
 * Resolves an item's layout id through a chain of default methods, each forwarding to the next;
 * the chain starts wherever an implementer overrides.
 */
package me.zalverel.adapter;

/**
 * 按数据返回条目布局 id；实现者覆写下面任意一个方法即可，BaseRecyclerAdapter 调用 getLayoutId。
 */
public interface ItemLayoutProvider<T> {

    default int getLayoutId(T item, int position) {
        return getItemLayout(item, position);
    }

    default int getItemLayout(T item, int position) {
        return getLayoutRes(item, position);
    }

    default int getLayoutRes(T item, int position) {
        return resolveLayout(item, position);
    }

    /**
     * Reached only when none is overridden.
     */
    default int resolveLayout(T item, int position) {
        throw new UnsupportedOperationException("ItemLayoutProvider implements no layout method");
    }
}
