/* A list that can be put in and out of edit (selection) mode. */
package mediaadapter;

public interface EditableAdapter {
    void setEditMode(boolean editMode);

    boolean isEditMode();
}
