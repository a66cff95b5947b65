package androidx.databinding;

/**
 * The mapper that DataBindingUtil loads by this name: it merges the mappers of the modules whose
 * data-binding layouts are in the build (each adds the mappers it depends on).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.alravik.android.common.DataBinderMapperImpl());
  }
}
