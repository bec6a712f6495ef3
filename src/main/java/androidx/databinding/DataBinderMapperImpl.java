package androidx.databinding;

/** Normally generated: the mapper DataBindingUtil instantiates by this exact name. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        // Every layout of the app module is resolved through that module's own mapper.
        addMapper(new com.dradanex.screenrecorder.DataBinderMapperImpl());
    }
}
