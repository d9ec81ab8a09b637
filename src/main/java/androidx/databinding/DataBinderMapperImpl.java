package androidx.databinding;

/**
 * Where DataBindingUtil looks up the binding of a layout: the app's mapper, and the call log rows'
 * mapper by name, as a feature module's would be, so that the other layouts still bind while the
 * call log rows are left out of the build.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.elvalio.material.DataBinderMapperImpl());
    addMapper("app.databinding.CallLogRowBinderMapper");
  }
}
