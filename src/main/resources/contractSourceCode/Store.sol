pragma solidity ^0.8.0;

/* Keeps the last number and note it was given, and every number so far. */
contract Store {
    uint256 value;
    bytes note;
    uint256[] history;

    // an empty note is refused
    function set(uint256 newValue, bytes memory newNote) public returns (uint256, uint256[] memory) {
        require(newNote.length > 0, "empty note");
        value = newValue;
        note = newNote;
        history.push(newValue);
        return (history.length, history);
    }

    function get() public view returns (uint256, uint256) {
        return (value, note.length);
    }

    function getHistory() public view returns (uint256[] memory) {
        return history;
    }
}
