/*
 * Registers the app package's own generated mapper when constructed, so lookups through this
 * merged mapper reach the app's bindings.
 */
package androidx.databinding;

/**
 * The mapper that DataBindingUtil loads by this name: the app's, which adds the mappers of the
 * modules it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.alravik.android.news.DataBinderMapperImpl());
  }
}
