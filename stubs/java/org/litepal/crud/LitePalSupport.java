// Stand-in for the LitePal library: base class of the stored entities.
package org.litepal.crud;

/**
 * Subclasses keep their non-static, non-transient fields of simple types (numbers, boolean,
 * String, Date, boxed types) as columns; their own "id" field mirrors the row id.
 */
public class LitePalSupport {

    /**
     * Row id once saved or loaded, 0 before.
     */
    transient long baseObjId;

    /**
     * Inserts a new row (then sets the id field), or rewrites every column of the row when this
     * object is already stored (its id is above 0). False when the database refuses it.
     */
    public boolean save() {
        try {
            LitePalStore.save(this);
            return true;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes only the fields that do not hold their type's default value (0, false, null) into
     * the row with this id, as LitePal does; returns the number of rows changed.
     */
    public int update(long id) {
        return LitePalStore.update(this, id);
    }
}
