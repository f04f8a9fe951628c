package androidx.databinding;

/**
 * The app's root data-binding mapper, which DataBindingUtil instantiates by this name. The
 * data-binding compiler writes this class into every app that uses data binding; written by hand
 * because the app is built without it. It hands every layout to org.dalvolor.b2.DataBinderMapperImpl.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new org.dalvolor.b2.DataBinderMapperImpl());
    }
}
