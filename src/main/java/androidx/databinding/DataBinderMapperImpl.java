package androidx.databinding;

/**
 * Where DataBindingUtil looks up the binding of a layout: the app's mapper, and the call log rows'
 * mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.elvalio.material.DataBinderMapperImpl());
    addMapper(new app.databinding.CallLogRowBinderMapper());
  }
}
