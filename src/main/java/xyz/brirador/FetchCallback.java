/*
 * Second stage of AvosParseConverter.fetchByFieldAsync. It receives the backend object found by
 * the field lookup, copies the chosen fields from the local source into it, and saves it in the
 * background. The save reports to the final callback.
 */
package xyz.brirador;

class FetchCallback extends ResultTypes.AsyncCallback {
    private final ResultTypes.AsyncCallback callback;
    private final Object source;
    private final String[] fields;
    FetchCallback(Object taskExtra, ResultTypes.AsyncCallback cb, Object source, String[] fields) {
        super(taskExtra);
        this.callback = cb;
        this.source = source;
        this.fields = fields;
    }

    @Override
    public void onResult(Object data, Exception e) {
        if((e!=null) && (callback!=null))
            callback.onResult(null, e);
        else if(data == null) {
            // When the lookup finds nothing, the callback receives (null, null), so a missing
            // record is distinct from an error.
            if(callback!=null)
                callback.onResult(null, null);
        }
        else {
            AvosParseConverter.copyFields(source, data, fields);
            CloudBackend.saveObjectInBackground(data, callback);
        }
    }
}
